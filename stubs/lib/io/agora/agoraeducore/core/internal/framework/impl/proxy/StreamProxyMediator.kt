/*
 * Stand-in for a helper of Agora's classroom SDK (see AgoraEduSDK): the engine's stream type for a resolution.
 */
package io.agora.agoraeducore.core.internal.framework.impl.proxy

import io.agora.agoraeducore.core.internal.framework.proxy.StreamProxy

class StreamProxyMediator {
    /** 0 the high stream, 1 the low one. */
    fun toRteVideoSubscribeResolution(level: StreamProxy.VideoResolution) = if (level == StreamProxy.VideoResolution.High) 0 else 1
}
