package com.yn.framework.review;

/**
 * A view that shows bound data: setData gets the value of its ynKey (or a whole reply).
 */
public interface YNBindView {

    void setData(String value);

    YJNView getYJNView();
}
