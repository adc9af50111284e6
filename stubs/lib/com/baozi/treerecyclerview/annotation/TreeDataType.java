/*
 * Stand-in for TreeRecyclerView (Jlanglang), which no registry serves: names the tree item class that shows a data
 * class (see ItemHelperFactory).
 */
package com.baozi.treerecyclerview.annotation;

import com.baozi.treerecyclerview.item.TreeItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeDataType {
    Class<? extends TreeItem> iClass();

    String bindField() default "";
}
