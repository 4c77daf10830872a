package com.dorvonor.cdzp.app.util;

import com.dorvonor.cdzp.bean.teacher.SearchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the filter choices out of the stored search data: the entry "sessionNumber" holds the
 * grades, the entry "trainingTypeId" the train types, each with its departments.
 */
public class SearchDataUtil {
    private List<SearchEntity> searchData;

    public SearchDataUtil(List<SearchEntity> searchData) {
        this.searchData = searchData == null ? new ArrayList<SearchEntity>() : searchData;
    }

    private List<SearchEntity.DatasBeanX> getDatas(String dataId) {
        for (SearchEntity entity : searchData) {
            if (dataId.equals(entity.dataId) && entity.datas != null) {
                return entity.datas;
            }
        }
        return new ArrayList<SearchEntity.DatasBeanX>();
    }

    /**
     * Row 0 is "不限" (no grade filter); the grades follow.
     */
    public List<String> getGrades() {
        List<String> grades = new ArrayList<String>();
        grades.add("不限");
        for (SearchEntity.DatasBeanX grade : getDatas("sessionNumber")) {
            grades.add(grade.dictName);
        }
        return grades;
    }

    public List<SearchEntity.DatasBeanX> getTrainTypes() {
        return getDatas("trainingTypeId");
    }

    /**
     * The departments of every train type, shown before a train type is picked.
     */
    public List<SearchEntity.DatasBeanX.DictsBean> getDept() {
        List<SearchEntity.DatasBeanX.DictsBean> depts = new ArrayList<SearchEntity.DatasBeanX.DictsBean>();
        for (SearchEntity.DatasBeanX trainType : getTrainTypes()) {
            if (trainType.dicts != null) {
                depts.addAll(trainType.dicts);
            }
        }
        return depts;
    }
}
