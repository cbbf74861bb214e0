/*
 * Field annotation kept at runtime so reflection can read its single string value, which defaults
 * to an empty string.
 */
package cn.com.do1.zjoa.annotator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Extra
{
    /** the value of extra */
    String value() default "";
}
