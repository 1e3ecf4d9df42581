package com.jalrolio.project.base;

/**
 * Presenter side of the MVP contracts: results go to the view attached here until detachView.
 */
public interface BasePresenter<V> {
    void attachView(V view);

    void detachView();
}
