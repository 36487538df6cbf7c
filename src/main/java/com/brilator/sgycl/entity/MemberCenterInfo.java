package com.brilator.sgycl.entity;

/**
 * One cell of the member centre grid: its label and icon. Built by MemberCenterActivity from its
 * fixed name/icon arrays, not parsed from the UserGrade reply.
 */
public class MemberCenterInfo {

    /**
     * Label text shown in the cell, from MemberCenterActivity's fixed name array.
     */
    public String name;
    /** Mipmap resource id of the icon. */
    public int url;
}
