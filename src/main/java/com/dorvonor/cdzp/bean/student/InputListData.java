/*
 * Form response bean carrying a flat list of inputs, a map from string keys to input lists, and an
 * action entry; inputs and action are public and also have getters.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;
import java.util.Map;

public class InputListData extends BaseData
{
    public List<InputEntity> inputs;
    /**
     * A lookup for a key not in the map returns null, so check before iterating the list.
     */
    private Map<String,List<InputEntity>> formMap;
    public ActionEntity action;

    public List<InputEntity> getInputs()
    {
        return inputs;
    }

    public Map<String,List<InputEntity>> getFormMap()
    {
        return formMap;
    }

    public ActionEntity getAction()
    {
        return action;
    }
}
