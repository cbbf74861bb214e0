/*
 * Stand-in for the ksoap2 SOAP client (org.ksoap2), written from the callers in this project:
 * a SOAP element with ordered, named properties, used both for the request operation and for
 * the parsed answer. toString() prints "name{child=value; ...}", an empty one "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.add(new PropertyInfo(null, name, value));
        return this;
    }

    public SoapObject addProperty(PropertyInfo info) {
        PropertyInfo copy = new PropertyInfo(info.namespace, info.name, info.value);
        copy.type = info.type;
        properties.add(copy);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** The value of the first property of that name, or null when there is none. */
    public Object getProperty(String name) {
        for (PropertyInfo p : properties) {
            if (name.equals(p.name)) {
                return p.value;
            }
        }
        return null;
    }

    public boolean hasProperty(String name) {
        for (PropertyInfo p : properties) {
            if (name.equals(p.name)) {
                return true;
            }
        }
        return false;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public void getPropertyInfo(int index, PropertyInfo info) {
        PropertyInfo p = properties.get(index);
        info.name = p.name;
        info.namespace = p.namespace;
        info.type = p.type;
        info.value = p.value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo p : properties) {
            sb.append(p.name).append('=').append(p.value).append("; ");
        }
        return sb.append('}').toString();
    }
}
