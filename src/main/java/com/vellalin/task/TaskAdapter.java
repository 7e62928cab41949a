package com.vellalin.task;

/**
 * 各界面以匿名类实现的任务监听器
 */
public abstract class TaskAdapter implements TaskListener {
}
