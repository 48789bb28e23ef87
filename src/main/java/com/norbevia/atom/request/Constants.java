/*
 * Names shared by the Atom code. They cover the feed element, the Atom namespace and its prefix,
 * the request types id and path, and the root tag of input documents. XML_FEED holds the element
 * and attribute names of an Atom feed and its entries.
 */
package com.norbevia.atom.request;

public class Constants {

    public static final String ATOM_FEED = "feed";
    public static final String ATOM_NAMESPACE_PREFIX = "atom";
    public static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";

    public static final String ATOM_REQUEST_TYPE_ID = "id";
    public static final String ATOM_REQUEST_TYPE_PATH = "path";
    public static final String INPUT_DOCUMENT_ROOT_TAG = "root";

	/**
	 * Entry constants reuse the same local names as the feed-level ones (id, title, updated,
	 * link); separate constants only mark where each is used.
	 */
	public static class XML_FEED {
		public static final String TAG_FEED = "feed";
		public static final String TAG_ID = "id";
		public static final String TAG_TITLE = "title";
		public static final String TAG_AUTHOR = "author";
		public static final String TAG_AUTHOR_NAME = "name";
		public static final String TAG_AUTHOR_EMAIL = "email";
		public static final String TAG_UPDATED = "updated";
		public static final String TAG_LINK = "link";
		/**
		 * rel, type and href are attributes of the link element, not child elements.
		 */
		public static final String TAG_LINK_REL = "rel";
		public static final String TAG_LINK_TYPE = "type";
		public static final String TAG_LINK_HREF = "href";
		public static final String TAG_ENTRY_ID = "id";
		public static final String TAG_ENTRY_TITLE = "title";
		public static final String TAG_ENTRY_UPDATED = "updated";
		public static final String TAG_ENTRY_LINK = "link";
		public static final String TAG_ENTRY_PUBLISHED = "published";
		public static final String TAG_ENTRY = "entry";
	}
}
