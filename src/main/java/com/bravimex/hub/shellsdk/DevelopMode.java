package com.bravimex.hub.shellsdk;

/**
 * The current developer mode.<br>
 * <p/>
 * <br>
 * Applied init service dev, qa, prod...
 */
public enum DevelopMode {
    /**
     * Environment's static block needs a case for each constant here, or loading that class fails.
     */
    Develop,//dev
    QaIn,//内网测试
    QaOut,//外网测试
    Publish,//发布
    UAT,//UAT
    FT2,//FT2 环境
    DR1,  //disaster recovery1
    DR2; //disaster recovery2
}
