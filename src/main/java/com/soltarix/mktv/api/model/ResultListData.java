package com.soltarix.mktv.api.model;

/**
 * The "data" of a paged list answer: the list and its total, as ListData.
 */
public class ResultListData<T> extends ListData<T> {
}
