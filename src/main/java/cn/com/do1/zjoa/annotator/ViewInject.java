/*
 * Field annotation kept at runtime, carrying one int view id that reflection can read; it defaults
 * to 0 when omitted.
 */
package cn.com.do1.zjoa.annotator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/**
	 * View's id in R.id
	 */
	int value() default 0;
}
