package com.dalnetro.skradio.media.imp;

/**
 * 代理播放<br/>
 */

public abstract class IProxyPlayControl implements IPlayControl {
}
