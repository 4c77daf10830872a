/*
 * Describes one function entry with its category, name, progress, disabled state with tip, and
 * last sign-in, and nests further entries through funcList to form a tree. It is Serializable
 * rather than a BaseData, so SimpleJsonCallBack returns it without the resultId check. Every
 * instance field is private behind a getter and a setter.
 */
package com.dorvonor.cdzp.bean.student;

import java.io.Serializable;
import java.util.List;

public class GlobalProgressEntity implements Serializable
{
    /**
     * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    //功能类别Id
    private String funcTypeId;
    //功能类别名称
    private String funcTypeName;
    //功能Id
    private String funcFlow;
    //功能名称
    private String funcName;
    //进度
    private String progress;
    //是否禁用
    private boolean disabled = false;
    //不可用时的提示文字
    private String disabledTip;
    //上次签到
    private String lastSignin;
    /**
     * Children of the same type, so serialization walks the whole nested tree. Option, SearchList
     * and DataTypeEntity must be serializable whenever these fields are non-null.
     */
    private List<GlobalProgressEntity> funcList;
    private Option option;
    private List<SearchList> searchList;
    private List<DataTypeEntity> dataTypeList;

    public String getLastSignin()
    {
        return lastSignin;
    }

    public void setLastSignin(String lastSignin)
    {
        this.lastSignin = lastSignin;
    }

    public String getDisabledTip()
    {
        return disabledTip;
    }

    public void setDisabledTip(String disabledTip)
    {
        this.disabledTip = disabledTip;
    }




    public Option getOption()
    {
        return option;
    }

    public void setOption(Option option)
    {
        this.option = option;
    }

    public List<SearchList> getSearchList()
    {
        return searchList;
    }

    public void setSearchList(List<SearchList> searchList)
    {
        this.searchList = searchList;
    }




    public List<GlobalProgressEntity> getFuncList()
    {
        return funcList;
    }

    public void setFuncList(List<GlobalProgressEntity> funcList)
    {
        this.funcList = funcList;
    }



    public List<DataTypeEntity> getDataTypeList()
    {
        return dataTypeList;
    }

    public void setDataTypeList(List<DataTypeEntity> dataTypeList)
    {
        this.dataTypeList = dataTypeList;
    }



    /**
     * Returns false unless setDisabled(true) was called, because the field starts as false.
     */
    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }




    public String getFuncTypeId() {
        return funcTypeId;
    }

    public void setFuncTypeId(String funcTypeId) {
        this.funcTypeId = funcTypeId;
    }

    public String getFuncTypeName() {
        return funcTypeName;
    }

    public void setFuncTypeName(String funcTypeName) {
        this.funcTypeName = funcTypeName;
    }

    public String getFuncFlow() {
        return funcFlow;
    }

    public void setFuncFlow(String funcFlow) {
        this.funcFlow = funcFlow;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    /**
     * Progress is stored as text, not as a number.
     */
    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Static accessor for the serialization version constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
