/*
 * handleTag ignores every call, so Html.fromHtml adds nothing for unknown tags and only their
 * inner text reaches the Editable.
 */
package com.zenredex.util;

import org.xml.sax.XMLReader;

import android.text.Editable;
import android.text.Html;

/** Lets Html.fromHtml pass over the tags it doesn't know in a notice's text, keeping their content. */
public class MyTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}
}
