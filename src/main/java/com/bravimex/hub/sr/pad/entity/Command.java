/*
 * Plain holder for one configured command: its name, the class that handles it, and the method to
 * call on that class, all set through setters.
 */
package com.bravimex.hub.sr.pad.entity;

/**
 * jsRequestConfig.xml 中的一条命令: 命令名, 处理类, 处理方法
 */
public class Command {
    private String name;
    private String className;
    private String functionName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
