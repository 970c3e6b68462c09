/*
 * Screen callbacks for showing a Result, a loading state, and data of type T.
 */
package com.telrodex.shankephone.coffee.app;

import com.telrodex.framework.http.model.Result;

public interface CoffeeView<T> {

	void showResult(Result result);

	void showLoadingWithMessage(String msg);

	void showLoading();

	void hideLoading();

	void showData(T data);
}
