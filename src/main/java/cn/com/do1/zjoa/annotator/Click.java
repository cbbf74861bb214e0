/*
 * Method annotation kept at runtime, holding a string array resName and an int array value, each
 * defaulting to a one-element array.
 */
package cn.com.do1.zjoa.annotator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Click
{
    String[] resName() default { "" };
    
    int[] value() default { -1 };
}
