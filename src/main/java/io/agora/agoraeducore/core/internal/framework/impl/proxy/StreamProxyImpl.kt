/*
 * Controls the media streams of one room in two ways. Publish and mute requests become an upsert
 * body sent over HTTP through StreamProxyCallback, which reports the result asynchronously to an
 * EduCallback<Boolean>. Local encoder settings and the remote subscribe level go straight to
 * RteEngineImpl, and the engine's result code comes back synchronously as an EduError.
 * setStreamPublished and setStreamMuted share one path: callService asks toStreamRequestBody for a
 * body and enqueues it only when both the body and streamService exist. Otherwise no request is
 * made and the callback never fires.
 */
package io.agora.agoraeducore.core.internal.framework.impl.proxy

import io.agora.agoraeducore.core.internal.base.callback.ThrowableCallback
import io.agora.agoraeducore.core.internal.base.network.BusinessException
import io.agora.agoraeducore.core.internal.education.api.statistics.AgoraError
import io.agora.agoraeducore.core.internal.education.impl.network.RetrofitManager
import io.agora.agoraeducore.core.internal.education.impl.stream.data.request.EduUpsertStreamsBody
import io.agora.agoraeducore.core.internal.education.impl.stream.data.request.EduUpsertStreamsReq
import io.agora.agoraeducore.core.internal.framework.data.EduCallback
import io.agora.agoraeducore.core.internal.framework.data.EduError
import io.agora.agoraeducore.core.internal.framework.data.EduStreamInfo
import io.agora.agoraeducore.core.internal.framework.proxy.StreamProxy
import io.agora.agoraeducore.core.internal.launch.AgoraEduSDK
import io.agora.agoraeducore.core.internal.rte.data.RteMirrorMode
import io.agora.agoraeducore.core.internal.rte.data.RteVideoEncoderConfig
import io.agora.agoraeducore.core.internal.rte.module.impl.RteEngineImpl
import io.agora.agoraeducore.core.internal.server.requests.http.retrofit.services.deprecated.StreamService

internal class StreamProxyImpl(
        private val appId: String,
        private val roomUuid: String,
        private val userUuid: String
) : StreamProxy {

    /**
     * Nullable: when RetrofitManager.instance() or getService yields null, every publish or mute
     * call silently sends nothing.
     */
    private val streamService: StreamService? = RetrofitManager.instance()?.getService(AgoraEduSDK.baseUrl(), StreamService::class.java)
    private val mediator: StreamProxyMediator = StreamProxyMediator()
    /**
     * Never reassigned here, so every RetrofitManager.Callback this class creates gets code 0.
     */
    private var proxyCode: Int = 0

    /**
     * Adapts the server response to EduCallback<Boolean>. On a body code of 0, successHandler runs
     * first and then onSuccess(true). Any other code is passed to onFailure together with the
     * body's message.
     */
    inner class StreamProxyCallback (
        val eduCallback: EduCallback<Boolean>? = null,
        private val successHandler: (()->Unit)? = null
    ) : ThrowableCallback<io.agora.agoraeducore.core.internal.base.network.ResponseBody<String>?> {
        override fun onSuccess(res: io.agora.agoraeducore.core.internal.base.network.ResponseBody<String>?) {
            res?.let { body->
                if (body.code == 0) {
                    successHandler?.invoke()
                    eduCallback?.onSuccess(true)
                }
                else {
                    eduCallback?.onFailure(EduError(body.code, body.msg as String))
                }
            }
        }

        /**
         * A BusinessException keeps its own code and message. Any other throwable, or a null one,
         * is reported as AgoraError.INTERNAL_ERROR with whatever message it carries.
         */
        override fun onFailure(throwable: Throwable?) {
            (throwable as? BusinessException)?.let{
                eduCallback?.onFailure(EduError.httpError(it.code, it.message))
            } ?: Runnable {
                eduCallback?.onFailure(
                    EduError.httpError(
                        AgoraError.INTERNAL_ERROR.value, throwable?.message
                    )
                )
            }.run()
        }
    }

    override fun setStreamPublished(
            streams: List<EduStreamInfo>,
            type: StreamProxy.MediaStreamType,
            callback: EduCallback<Boolean>?
    ) {
        // Passing published=true sets each selected medium to Open. The empty handler means
        // success only reaches the callback.
        callService(streams, type, true, callback) { }
    }

    override fun setStreamMuted(
            streams: List<EduStreamInfo>,
            type: StreamProxy.MediaStreamType,
            callback: EduCallback<Boolean>?
    ) {
        // Passing published=false sets each selected medium to Off; the unselected medium keeps
        // its current state.
        callService(streams, type, false, callback) { }
    }

    private fun callService(streams: List<EduStreamInfo>,
                            type: StreamProxy.MediaStreamType,
                            published: Boolean,
                            callback: EduCallback<Boolean>?,
                            handler: () -> Unit){
        // A null body, which means an empty stream list, sends nothing and leaves callback
        // uncalled.
        toStreamRequestBody(streams, type, published)
                ?.let{ body->
                    streamService?.upsertStreams(appId, roomUuid, body)
                            ?.enqueue(RetrofitManager.Callback(proxyCode, StreamProxyCallback(callback, handler)))
                }

    }

    private fun toStreamRequestBody(streams: List<EduStreamInfo>,
                                    type: StreamProxy.MediaStreamType,
                                    published: Boolean): EduUpsertStreamsBody?{
        val list = mutableListOf<EduUpsertStreamsReq>()
        // A flag of 1 marks a medium that type selects, and Both selects audio and video. For
        // example, with Video only mutedVideo is 1, so every stream's audio state is copied
        // unchanged.
        var mutedAudio = if(type == StreamProxy.MediaStreamType.Audio
                || type == StreamProxy.MediaStreamType.Both) 1 else 0
        var mutedVideo = if(type == StreamProxy.MediaStreamType.Video
                || type == StreamProxy.MediaStreamType.Both) 1 else 0

        streams.forEach { info->
            val newAudioState = if(mutedAudio == 1) {
                if(published) StreamProxy.StreamMediaState.Open.value else StreamProxy.StreamMediaState.Off.value
            } else info.audioState.value
            val newVideoState = if(mutedVideo == 1) {
                if(published) StreamProxy.StreamMediaState.Open.value else StreamProxy.StreamMediaState.Off.value
            } else info.videoState.value
            // Source types and source states are copied from each stream as they are; only the two
            // media states can change.
            list.add(EduUpsertStreamsReq(
                    info.owner.userUuid,
                    info.streamUuid,
                    info.streamName,
                    info.videoSourceType.value,
                    info.audioSourceType.value,
                    info.videoSourceState.value,
                    info.audioSourceState.value,
                    newAudioState,
                    newVideoState
            ))
        }
        // Returning null lets callService skip the request entirely.
        return if (list.isNotEmpty()) EduUpsertStreamsBody(list) else null
    }

    /**
     * Runs synchronously: the options become an RteVideoEncoderConfig, and mirror maps to the
     * ENABLED or DISABLED RteMirrorMode value. The engine's code, with its RteEngineImpl.getError
     * text, is returned as an EduError.
     */
    override fun setLocalVideoStreamConfig(
            localStream: EduStreamInfo,
            options: StreamProxy.StreamLocalVideoOptions
    ): EduError {
        return RteVideoEncoderConfig(
                options.width,
                options.height,
                options.frameRate,
                options.bitRate,
                if (options.mirror) RteMirrorMode.ENABLED.value else RteMirrorMode.DISABLED.value
        ).let { config->
            RteEngineImpl.setVideoEncoderConfiguration(
                    roomUuid,
                    localStream.streamUuid,
                    config
            ).let { code->
                EduError(code, RteEngineImpl.getError(code))
            }
        }
    }

    override fun setRemoteVideoSubscribeLevel(
            stream: EduStreamInfo,
            level: StreamProxy.VideoResolution
    ): EduError {
        // mediator converts the public VideoResolution into the engine's subscribe value. The
        // engine result code becomes an EduError, as in setLocalVideoStreamConfig.
        return RteEngineImpl.setRemoteDefaultVideoStreamType(
                roomUuid,
                stream.streamUuid,
                mediator.toRteVideoSubscribeResolution(level)
        ).let { code->
            EduError(code, RteEngineImpl.getError(code))
        }
    }

}
