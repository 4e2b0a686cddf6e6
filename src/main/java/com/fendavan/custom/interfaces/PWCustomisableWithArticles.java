package com.fendavan.custom.interfaces;

/**
 * The hooks of an article list screen (PWArticleListActivity): the common ones, then the list.
 */
public interface PWCustomisableWithArticles extends PWCustomisable {
	void setUpArticleList();
}
