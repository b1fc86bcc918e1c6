package com.raldera.frame.retrofit.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list.
 */
public class PageEntity<T> {
    private List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }
}
