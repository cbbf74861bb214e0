/*
 * Stand-in for the ksoap2 SOAP client (org.ksoap2), written from the callers in this project:
 * a bean that the envelope writes as a nested element, one child per property index.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    /** Fills info.name (and namespace, type) of the property at index. */
    @SuppressWarnings("rawtypes")
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    void setProperty(int index, Object value);
}
