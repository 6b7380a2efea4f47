package com.zenbetia.se.core;

/**
 * 服务器后台任务接口定义
 */
public interface IServerJob extends Runnable{
    //获取任务名称
    public String getName();
    //获取后台任务描述信息
    public String getDescription();
    //获取源
    public String getSource();

    //获取任务执行间隔
    public long getInterval();

    //设定Logger
    public void setLogger(Logger logger);

}
