/*
 * Holds the three-level region data behind the tree: a province holds ChildrenOne entries, and
 * each of those holds ChildrenTwo entries. The TreeDataType annotations name the item class built
 * for each level: ProvinceItem2, CountyItem2 and AreaItem2.
 */
package com.melrivo.app.city;

import com.baozi.treerecyclerview.annotation.TreeDataType;

import java.util.List;

@TreeDataType(bindField = "type", iClass = ProvinceItem2.class)
public class ProvinceBean2 {

    public String value;
    public String parent_id;
    public String id;
    public String label;
    /**
     * Read by ProvinceItem2, which prints it before the label.
     */
    public String position;
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<ChildrenOne> children;

    @TreeDataType(iClass= CountyItem2.class)
    public static class ChildrenOne {

        public String value;
        public String parent_id;
        public String id;
        public String label;

        public List<ChildrenTwo> children;

        @TreeDataType(iClass= AreaItem2.class)
        public static class ChildrenTwo {

            public String value;
            public String parent_id;
            public String id;
            public String label;
        }
    }

}
