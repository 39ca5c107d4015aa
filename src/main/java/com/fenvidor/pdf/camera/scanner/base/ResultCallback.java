/*
 * A single-method callback that receives one result of type T.
 */
package com.fenvidor.pdf.camera.scanner.base;

/**
 * 有返回结果的回调
 */

public interface ResultCallback<T> {
	void onResult(T result);
}
