/*
 * Carries a key byte array, a vector and a key char array, readable only through its getters.
 */
package com.game.sdk.domain;

/**
 * 加密信息：密钥、向量和密钥字符，init 取出后存入 SDKAppService
 */
public class DesDeclaration {

	private byte[] keyValue;
	private byte[] iv;
	private char[] k;

	public byte[] getKeyValue() {
		return keyValue;
	}

	public byte[] getIv() {
		return iv;
	}

	public char[] getK() {
		return k;
	}
}
