/*
 * Single-method callback, so an anonymous class or lambda can take the reply.
 */
package com.game.sdk.domain;

/**
 * Receives the parsed login reply on the UI thread; the bean is null when there was no reply.
 */
public interface NewLoginCallBack {

    void call(NewLoginBean newLoginBean);
}
