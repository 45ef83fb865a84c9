/*
 * One immutable picker option: the library shows name through getPickerViewText, while id travels
 * with it so a choice maps back to its key.
 */
package com.example.cn.sharing.bean;

import com.contrarywind.interfaces.IPickerViewData;

/** 选择器的一项 **/
public class ChoosePickerBean implements IPickerViewData {
    private final String name;
    private final String id;

    public ChoosePickerBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return name; }
    public String getId() { return id; }

    @Override
    public String getPickerViewText() { return name; }
}
