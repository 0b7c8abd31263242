/*
 * Parses HTML into styled text while letting a caller's handler see every element, opening and
 * closing, with its attributes. With a handler, fromHtml puts an empty hook element in front of
 * the text. When Android's parser meets that element, which it does not know, it calls Bridge, and
 * Bridge swaps itself in as the parser's content handler. From then on, each element goes first to
 * the caller's handler and reaches Android's own handler only when the caller's handler returns
 * false. Every other parse event passes straight through to Android's handler.
 */
package com.soltarix.mktv.common.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * HTML text for text views, with a handler that sees every tag together with its attributes
 * (Android's own tag handler gets neither known tags nor attributes). A tag the handler takes
 * (true) is not handled by Android; else Android handles it as usual, after the handler.
 */
public class HtmlUtils {

    /**
     * Return true to keep Android from also handling the tag. Output is the text built so far, and
     * attributes is null for closing tags.
     */
    public interface CustomTagHandler {
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /**
     * Android's parser does not know this element, so it reaches the tag handler. It comes before
     * all text, so the swap happens before any of the caller's tags are parsed.
     */
    private static final String HOOK_TAG = "wrapped_html_hook";

    private HtmlUtils() {
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html, CustomTagHandler handler) {
        // Without a handler there is nothing to hook, so the plain parse is used.
        if (handler == null) {
            return fromHtml(html);
        }
        // Example: "<b>x</b>" becomes "<wrapped_html_hook/><b>x</b>". The hook is empty, so it
        // adds no characters, but its own closing event already passes through the caller's
        // handler.
        return Html.fromHtml("<" + HOOK_TAG + "/>" + (html == null ? "" : html), null, new Bridge(handler));
    }

    /** The value of the attribute, whatever the case of its name; null when missing. */
    public static String getAttributeValue(Attributes attributes, String name) {
        if (attributes == null || name == null) {
            return null;
        }
        // Attributes are checked in order and the first match wins. The local name is preferred,
        // and the qualified name is used when the parser leaves the local name empty.
        for (int i = 0; i < attributes.getLength(); i++) {
            String attrName = attributes.getLocalName(i);
            if (attrName == null || attrName.isEmpty()) {
                attrName = attributes.getQName(i);
            }
            if (name.equalsIgnoreCase(attrName)) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    /** Puts itself between the parser and Android's handler at the first (hook) tag. */
    private static class Bridge implements Html.TagHandler, ContentHandler {
        private final CustomTagHandler handler;
        /**
         * Android's content handler, captured at the hook. It stays null until then; the document
         * events before the hook went to Android's handler directly, not through Bridge.
         */
        private ContentHandler wrapped;
        private Editable output;

        Bridge(CustomTagHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Because of the null check, only the first hook is taken. A second hook tag in the
            // caller's HTML would otherwise capture Bridge itself as the wrapped handler, and
            // Bridge would forward to itself.
            if (wrapped == null && opening && HOOK_TAG.equalsIgnoreCase(tag)) {
                // Android's text builder, kept so it can be handed to the caller's handler on
                // every tag.
                this.output = output;
                this.wrapped = xmlReader.getContentHandler();
                xmlReader.setContentHandler(this);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // The caller gets localName, not qName. The tag goes on to Android only when the
            // caller returns false.
            if (!handler.handleTag(true, localName, output, atts)) {
                wrapped.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // SAX closing events carry no attributes, so the caller's handler gets null.
            if (!handler.handleTag(false, localName, output, null)) {
                wrapped.endElement(uri, localName, qName);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            wrapped.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            wrapped.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            wrapped.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            wrapped.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            wrapped.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            wrapped.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            wrapped.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            wrapped.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            wrapped.skippedEntity(name);
        }
    }
}
