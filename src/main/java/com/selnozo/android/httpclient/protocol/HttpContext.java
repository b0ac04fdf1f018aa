package com.selnozo.android.httpclient.protocol;

/**
 * Interface for the HTTP execution context. The context provides access to a
 * set of informational properties bound to it. The individual context
 * properties can be set or retrieved using the {@link #setAttribute(String, Object)}
 * and {@link #getAttribute(String)} methods respectively.
 */
public interface HttpContext {

    /*
     * Attribute name prefix reserved for the library's own attributes.
     */
    final static String RESERVED_PREFIX = "http.";

    /**
     * Obtains attribute with the given name from the execution context.
     * <p>
     * If the local context does not contain the attribute with the given
     * name, the attribute is retrieved from the parent context if one exists.
     * </p>
     *
     * @param id The attribute name
     *
     * @return Attribute value, or <code>null</code> if not set
     */
    Object getAttribute(String id);

    /**
     * Sets attribute with the given name in the execution context.
     * <p>
     * If the parent context is defined and the local context already
     * contains the attribute with the given name, the new attribute will
     * be set in the parent context.</p>
     *
     * @param id The attribute name
     * @param obj The attribute value
     */
    void setAttribute(String id, Object obj);

    /**
     * Removes attribute with the given name from the execution context. In
     * case the local context does not contain this attribute, but has a
     * parent context defined, the attribute will be removed from that
     * parent context.
     *
     * @param id The attribute name
     *
     * @return the attribute previously stored under the name or <code>null</code>
     *  if it did not exist.
     */
    Object removeAttribute(String id);

}
