/*
 * Holds a graded form as titles, each with its own items, plus two overall score strings. Scores
 * stay strings at every level, so totals must be parsed. Nothing here checks that item scores add
 * up to a title's score, or that the titles add up to totalScore.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class DeptGradeData extends BaseData
{
    private List<TitlesBean> titles;
    private String totalScore;
    private String allScore;

    public List<TitlesBean> getTitles()
    {
        return titles;
    }

    public String getTotalScore()
    {
        return totalScore;
    }

    public String getAllScore()
    {
        return allScore;
    }

    /**
     * A title's items list is null when the data gives none, so loops over getItems need a guard.
     */
    public static class TitlesBean
    {
        private String label;
        private String score;
        private List<ItemsBean> items;

        public String getLabel()
        {
            return label;
        }

        public String getScore()
        {
            return score;
        }

        public List<ItemsBean> getItems()
        {
            return items;
        }

        /**
         * One graded item of a title: its name and the score given (shown by KSPJView).
         */
        public static class ItemsBean
        {
            private String label;
            private String score;

            public String getLabel()
            {
                return label;
            }

            public String getScore()
            {
                return score;
            }
        }
    }
}
