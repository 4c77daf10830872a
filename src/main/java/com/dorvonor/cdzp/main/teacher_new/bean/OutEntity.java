/*
 * Holds string fields with plain getter and setter pairs: chengji, defen, jineng, three kaoguan
 * values and testTypeFlag. It has no logic. It is Serializable so it can travel between components
 * as a single object.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import java.io.Serializable;

public class OutEntity implements Serializable{
    private String chengji;
    private String defen;
    private  String  kaoguan1;
    private  String  kaoguan2;

    public String getTestTypeFlag() {
        return testTypeFlag;
    }

    public void setTestTypeFlag(String testTypeFlag) {
        this.testTypeFlag = testTypeFlag;
    }

    /**
     * Field declarations sit between accessors. Java allows this, so declaration order has no
     * effect on behaviour.
     */
    private  String  kaoguan3;
    private  String  testTypeFlag;

    public String getChengji() {
        return chengji;
    }

    public void setChengji(String chengji) {
        this.chengji = chengji;
    }

    public String getJineng() {
        return jineng;
    }

    public void setJineng(String jineng) {
        this.jineng = jineng;
    }

    /**
     * jineng is declared after its accessors, which compile against it all the same.
     */
    private  String  jineng;


    public String getDefen() {
        return defen;
    }

    public void setDefen(String defen) {
        this.defen = defen;
    }

    public String getKaoguan1() {
        return kaoguan1;
    }

    public void setKaoguan1(String kaoguan1) {
        this.kaoguan1 = kaoguan1;
    }

    public String getKaoguan2() {
        return kaoguan2;
    }

    public void setKaoguan2(String kaoguan2) {
        this.kaoguan2 = kaoguan2;
    }

    public String getKaoguan3() {
        return kaoguan3;
    }

    public void setKaoguan3(String kaoguan3) {
        this.kaoguan3 = kaoguan3;
    }


}
