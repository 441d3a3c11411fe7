/*
 * Single-method callback that LoginPhoneTask calls from onPostExecute.
 */
package com.game.sdk.domain;

/**
 * Receives the parsed phone login reply on the UI thread; the bean is null when there was no
 * reply.
 */
public interface NewPhoneLoginCallBack {

    void call(NewPhoneLoginBean newPhoneLoginBean);
}
