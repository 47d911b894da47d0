package app.net.request;

/**
 * 数据实体基类
 */
public abstract class BaseModel
{
}
