/*
 * Wraps a list of Push items that starts empty rather than null, with a getter and a setter.
 */
package com.drarivel.push;

import java.util.ArrayList;
import java.util.List;

public class ListPush {
    public List<Push> listPush=new ArrayList<Push>();

    public List<Push> getListPush() {
        return listPush;
    }

    public void setListPush(List<Push> listPush) {
        this.listPush = listPush;
    }
}
