/*
 * Declares an abstract ksoap2 KvmSerializable base type with a shared namespace string.
 */
package com.zj.model.mail;

import org.ksoap2.serialization.KvmSerializable;

public abstract class BaseObject implements KvmSerializable {
    public static final String NAMESPACE = "http://tempuri.org/";
}
