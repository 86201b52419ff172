/*
 * Serializable item for the home page's common functions list. It pairs an int picture and an int
 * content with a Class and an optional fragment flag, plus a number that defaults to 0. Overloaded
 * constructors cover every mix of number and flag, and the setters can change any field later.
 */
package com.velmenia.seller.bean;

import java.io.Serializable;

/**
 * 类名: HomeCommonFunctionsBean
 * 描述:首页常用功能bean
 */
public class HomeCommonFunctionsBean implements Serializable {


    /**
     * picture and content are plain ints; the bean only carries them and never looks them up.
     */
    private int picture;
    /**
     * Set to 0 here, so the constructors that take no number leave the count at 0.
     */
    private int number=0;
    private int content;
    /**
     * Raw Class with no type parameter, so any class can be stored here without a check.
     */
    private Class classVo;
    private String fragmentFlag;

    /**
     * Leaves every field at 0 or null, except number, which is 0 from its initializer.
     */
    public HomeCommonFunctionsBean() {
    }

    /**
     * Sets the number but leaves fragmentFlag null.
     */
    public HomeCommonFunctionsBean(int picture, int number, int content, Class classVo) {
        this.picture = picture;
        this.number = number;
        this.content = content;
        this.classVo = classVo;
    }

    public HomeCommonFunctionsBean(int picture, int number, int content, Class classVo,String fragmentFlag) {
        this.picture = picture;
        this.number = number;
        this.content = content;
        this.classVo = classVo;
        this.fragmentFlag = fragmentFlag;
    }

    /**
     * Takes no number, so it stays 0, and fragmentFlag stays null.
     */
    public HomeCommonFunctionsBean(int picture, int content, Class classVo) {
        this.picture = picture;
        this.content = content;
        this.classVo = classVo;
    }

    /**
     * Takes no number, so it stays 0, but fragmentFlag is set.
     */
    public HomeCommonFunctionsBean(int picture, int content, Class classVo, String fragmentFlag) {
        this.picture = picture;
        this.content = content;
        this.classVo = classVo;
        this.fragmentFlag = fragmentFlag;
    }

    public int getPicture() {
        return picture;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public Class getClassVo() {
        return classVo;
    }

    public void setClassVo(Class classVo) {
        this.classVo = classVo;
    }

    public String getFragmentFlag() {
        return fragmentFlag;
    }

    public void setFragmentFlag(String fragmentFlag) {
        this.fragmentFlag = fragmentFlag;
    }

}
