/*
 * An empty class with no fields or methods.
 */
package com.dorvonor.cdzp.bean.student;

public class ActivityEntity
{
}
