package com.jalrolio.project.base;

import android.app.Activity;

/**
 * View side of the MVP contracts. Activities return themselves from getActivity; fragments
 * inherit Fragment.getActivity().
 */
public interface BaseView<T> {
    void setPresenter(T presenter);

    Activity getActivity();
}
