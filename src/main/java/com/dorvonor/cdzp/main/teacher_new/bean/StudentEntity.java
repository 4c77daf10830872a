/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import java.io.Serializable;

public class StudentEntity implements Serializable
{
}
