package com.jaldevo.lib.base.basecontainer;

/**
 * 容器信息：版本、类型、级别、环境。
 */
public interface Container {

    String version();

    ContainerType type();

    ContainerLevel level();

    ContainerEnv env();
}
