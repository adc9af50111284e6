/*
 * Manages classroom widgets: a registry shared by every manager maps widget ids to configs, and
 * each manager instance builds widgets from it, gives them room, user and property data, and
 * passes their requests to a remote widget service. Registration must come before creation:
 * registerDefault(configMap) loads defaults per region, then registerAndReplace or
 * registerDefault(region) fills registerMap, which create, getWidgetConfig and getWidgetConfigs
 * read. Property change events reach upsertWidgetRoomProperties and onUserPropertiesUpdated, and
 * only those whose cause has cmd 10 go on to the created widget with the matching widgetUuid, with
 * key paths trimmed to the widget's own subkeys. Requests from widgets come back through the
 * AgoraWidgetCallback overrides, which call widgetService and turn each result into
 * EduContextCallback success or failure. Messages from widgets go to the observers registered for
 * that widget id, and sendMessageToWidget carries messages the other way.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

import android.util.Log
import com.google.gson.Gson
import io.agora.agoraeducore.core.AgoraEduCore
import io.agora.agoraeducore.core.context.AgoraEduContextUserInfo
import io.agora.agoraeducore.core.context.EduContextCallback
import io.agora.agoraeducore.core.context.EduContextError
import io.agora.agoraeducore.core.context.EduContextErrors
import io.agora.agoraeducore.core.context.EduContextRoomInfo
import io.agora.agoraeducore.core.internal.base.callback.ThrowableCallback
import io.agora.agoraeducore.core.internal.base.network.BusinessException
import io.agora.agoraeducore.core.internal.base.network.RetrofitManager
import io.agora.agoraeducore.core.internal.edu.common.bean.ResponseBody
import io.agora.agoraeducore.core.internal.education.impl.Constants
import io.agora.agoraeducore.core.internal.education.impl.cmd.bean.PropertyChangeType
import io.agora.agoraeducore.core.internal.framework.impl.providers.BaseUserDataProviderListener
import io.agora.agoraeducore.core.internal.framework.impl.providers.UserDataProvider
import io.agora.agoraeducore.core.internal.launch.AgoraEduSDK
import io.agora.agoraeducore.extensions.widgets.AgoraBaseWidget
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetActiveState
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetCallback
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetConfig
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetDefaultId
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetInfo
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetMessageObserver
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetRoomInfo
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetUserInfo

/**
 * Created widgets get this instance as their properties callback, so their update, delete and
 * message requests arrive in the overrides below; as a user data listener it also forwards user
 * changes to them. With a null userDataProvider no user events arrive at all.
 */
internal class AgoraWidgetManager(
        private val eduCore: AgoraEduCore,
        private val roomManager: RoomManager,
        private val userManager: UserManager,
        private val userDataProvider: UserDataProvider?
) : BaseUserDataProviderListener(), AgoraWidgetCallback {
    companion object {
        private const val tag = "AgoraWidgetManager"

        /**
         * Separator in property key paths; trimming code skips one dot after "extra" or the widget
         * id to reach the subkey.
         */
        const val dot = "."
        const val ownerUserUuidKey = "ownerUserUuid"
        const val stateKey = "state"
        const val grantUser = "grantUsers"
        const val im = "im"
        const val hxKey = "huanxin"
        const val extraKey = "extra"
        const val widgetCause = "widgetCause"
        const val widgetUuid = "widgetUuid"
        /**
         * Top-level key under which both room and user properties hold one map per widget id.
         */
        const val WIDGET = "widgets"

        // region 静态方法 注册组件
        private val defaultWidgetMap = mutableMapOf<String, MutableList<AgoraWidgetConfig>>()
        /**
         * Flat widgetId to config lookup that create and getWidgetConfig read, while
         * defaultWidgetMap holds the candidates per region. Both live in the companion, so every
         * manager instance sees the same registrations, and writes to them happen under the
         * companion lock.
         */
        private val registerMap = mutableMapOf<String, AgoraWidgetConfig>()

        /**
         * Rebuilds the defaults from scratch and also empties registerMap, so no widget id
         * resolves until registerAndReplace or registerDefault(region) runs again. Within a region
         * the first config for an id wins: for a list [A(id chat), B(id chat)] only A is stored
         * and B is logged as existing.
         */
        fun registerDefault(configMap: Map<String, List<AgoraWidgetConfig>>) {
            synchronized(this) {
                defaultWidgetMap.clear()
                registerMap.clear()
                //遍历各区域的组件数据
                for (entry in configMap.entries) {
                    // Both maps were cleared above and map keys are unique, so this always starts
                    // a new list for the region.
                    val list = defaultWidgetMap[entry.key] ?: mutableListOf()
                    //遍历该区域下的配置 将其缓存
                    for (config in entry.value) {
                        if (!isExist(config.widgetId, list)) {
                            Log.i(tag, "AgoraWidgetManager default widget registered, region=${entry.key},id=${config.widgetId},class=${config.widgetClass.simpleName}")
                            //将config配置缓存下来
                            list.add(config)
                        } else {
                            Log.i(tag, "AgoraWidgetManager default widget exists, region=${entry.key},id=${config.widgetId},class=${config.widgetClass.simpleName}")
                        }
                    }
                    defaultWidgetMap[entry.key] = list
                }
            }
        }


        /**
         * Linear scan by widgetId only; the config class is not compared, so two configs with the
         * same id and different classes count as duplicates.
         */
        private fun isExist(widgetId: String, data: List<AgoraWidgetConfig>): Boolean {
            for (config in data) {
                if (config.widgetId == widgetId) return true
            }
            return false
        }

        /**
         * Registers the region's widgets with supplied configs taking precedence over defaults of
         * the same id. Example: defaults [chat D1, poll D2] and configs [chat C1] give chat to C1
         * and poll to D2. A null configs list registers all defaults, like
         * registerDefault(region). registerMap is not cleared here, so entries registered for
         * other regions stay.
         */
        fun registerAndReplace(region: String, configs: List<AgoraWidgetConfig>?) {
            synchronized(this) {
                // Works on a copy so that iterator.remove below drops defaults from this pass only
                // and leaves defaultWidgetMap intact for later calls.
                val list = mutableListOf<AgoraWidgetConfig>()
                list.addAll(defaultWidgetMap[region] ?: mutableListOf())
                //当configs不为空时走这个逻辑
                configs?.let {
                    for (config in it) {
                        //迭代器遍历默认配置列表 获取AgoraWidgetConfig
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            val defaultConfig = iterator.next()
                            if (config.widgetId == defaultConfig.widgetId) {
                                Log.i(tag, "AgoraWidgetManager widget registered or replaced, id=${config.widgetId},class=${config.widgetClass.simpleName}")
                                //将组件进行注册
                                register(config)
                                //移除默认的配置
                                iterator.remove()
                            }
                        }
                    }
                }
                //未替换的默认配置 需要注册 --> 配置优先，默认其次
                for (config in list) {
                    Log.i(tag, "AgoraWidgetManager widget registered with default, id=${config.widgetId},class=${config.widgetClass.simpleName}")
                    //直接获取默认的配置 并进行注册
                    register(config)
                }
            }
        }

        /**
         * Registers the region's defaults without clearing anything first; an unknown region
         * registers nothing.
         */
        fun registerDefault(region: String) {
            synchronized(this) {
                val list = defaultWidgetMap[region] ?: mutableListOf()
                for (config in list) {
                    register(config)
                }
            }
        }

        /**
         * A later registration under the same widgetId overwrites the earlier one.
         */
        private fun register(config: AgoraWidgetConfig) {
            //将config注册到registerMap，外部可以直接获取到配置信息
            registerMap[config.widgetId] = config
        }

        /**
         * Null when the id was never registered, which makes create return null.
         */
        private fun getWidgetClass(id: String): Class<out AgoraBaseWidget>? {
            //通过registerMap查询组件id所对应的widgetClass
            return registerMap[id]?.widgetClass
        }
        // endregion
    }

    // region 属性
    private val widgetTag = "AgoraWidgetManager"

    /**
     * Exposes the same text the instance uses as a log prefix.
     */
    val tag: String
        get() = widgetTag

    /**
     * Every widget built by create, in creation order. Lookups by id use firstOrNull, so if two
     * widgets share an id only the first created one gets messages and property updates.
     */
    private val widgets = mutableListOf<AgoraBaseWidget>()
    /**
     * Built once when the manager is constructed, so AgoraEduSDK.baseUrl() must already hold the
     * server address at that point.
     */
    private val widgetService = RetrofitManager.instance().getService(AgoraEduSDK.baseUrl(), AgoraWidgetService::class.java)
    /**
     * Keyed by widget id; sets hold an observer once even if it is added twice.
     */
    private val widgetMsgObserversMap = mutableMapOf<String, MutableSet<AgoraWidgetMessageObserver>>()
    private val widgetActiveObserversMap = mutableMapOf<String, MutableSet<AgoraWidgetActiveObserver>>()
    // endregion

    init {
        // Paired with removeListeners in release.
        userDataProvider?.registerListener(this)
    }

    /**
     * Instantiates the registered class through its no-arg constructor, which Java reflection
     * requires to exist and be accessible, otherwise newInstance throws. Returns null when the id
     * is not registered. Room and user properties should already be loaded, since missing ones
     * only produce empty maps and log lines in the widget info.
     */
    fun create(config: AgoraWidgetConfig): AgoraBaseWidget? {
        //构建组件信息类
        val info = buildWidgetInfo(config)
        //通过registerMap 拿到组件Class 将组件实例化
        val widget = getWidgetClass(config.widgetId)?.newInstance()
        widget?.run {
            //组件信息类赋值
            widgetInfo = info
            //设置属性回调
            setPropertiesCallback(this@AgoraWidgetManager)
            //添加到组件列表
            widgets.add(this)
        }
        return widget
    }

    /**
     * Snapshots room identity, local user identity and both property maps at creation time; later
     * changes reach the widget through onRoomInfoUpdated, onLocalUserInfoUpdated and the property
     * callbacks.
     */
    private fun buildWidgetInfo(config: AgoraWidgetConfig): AgoraWidgetInfo {
        //构建组件房间信息类（房间id、房间名称、房间类型）
        val roomInfo = AgoraWidgetRoomInfo(
                eduCore.config.roomUuid,
                eduCore.config.roomName,
                eduCore.config.roomType
        )
        //从自定义property中获取用户的属性
        val userWidgetProperties: Map<String, Any?> = getUserWidgetProperties(config.widgetId)
        //构建组件用户信息类
        val userInfo = AgoraWidgetUserInfo(
                eduCore.config.userUuid,
                eduCore.config.userName,
                eduCore.config.roleType
        )
        //获取组件在房间属性中的extra属性
        val widgetProperties: Map<String, Any?> = getWidgetProperties(config.widgetId)
        //构建组件信息类包含（房间信息、用户信息、组件id、组件其他信息、组件属性、用户属性）
        return AgoraWidgetInfo(roomInfo, userInfo, config.widgetId, config.extraInfo, widgetProperties, userWidgetProperties)
    }

    /**
     * 获取用户所有属性中的widget属性部分
     */
    @Suppress("UNCHECKED_CAST")
    private fun getUserWidgetProperties(widgetId: String): Map<String, Any?> {
        //获取自定义属性
        val userProperties: Map<String, Any?>? = eduCore.localUser()?.userInfo?.userProperties
        //判断为map类型且非空
        if (userProperties is MutableMap<*, *> && userProperties.isNotEmpty()) {
            //获取自定义属性的Widgets属性
            val widgetProperties: Map<String, Any?>? = userProperties[WIDGET] as? MutableMap<String, Any?>
            //判断Widgets属性 为map类型且非空
            if (widgetProperties is Map && widgetProperties.isNotEmpty()) {
                //获取属性里widget 自定义的属性
                val userWidgetProperties = widgetProperties[widgetId]
                // Path is userProperties["widgets"][widgetId], and the whole per-widget map is
                // returned, unlike the room side, which returns only its extra part. Example:
                // {widgets:{poll:{vote:1}}} with id poll yields {vote:1}. Each missing or empty
                // level logs and falls through to the empty map at the end.
                if (userWidgetProperties is MutableMap<*, *> && userWidgetProperties.isNotEmpty()) {
                    return userWidgetProperties as MutableMap<String, Any?>
                } else {
                    Constants.agoraLog.w("$widgetTag->userWidgetProperties of $widgetId isNullOrEmpty")
                }
            } else {
                Constants.agoraLog.w("$widgetTag->user`s widgetProperties isNullOrEmpty")
            }
        } else {
            // Logged as an error because empty user properties usually mean this ran before the
            // local user's data arrived.
            Constants.agoraLog.e("$widgetTag->userProperties isNullOrEmpty, please check the timing of the call.")
        }
        // Callers always get a non-null map, so the widget info never holds null properties.
        return mutableMapOf()
    }

    /**
     * 获取房间所有属性中的widget属性部分
     */
    @Suppress("UNCHECKED_CAST")
    private fun getWidgetProperties(widgetId: String): Map<String, Any?> {
        //获取自定义属性
        val roomProperties: Map<String, Any?>? = eduCore.room()?.roomProperties
        // Path is roomProperties["widgets"][widgetId]["extra"], and only that extra submap reaches
        // the widget; fields next to it, such as state, are left out. Example:
        // {widgets:{poll:{state:1, extra:{q:"x"}}}} with id poll yields {q:"x"}.
        if (roomProperties is MutableMap<*, *> && roomProperties.isNotEmpty()) {
            //获取自定义属性中的widgets属性
            val widgetProperties: Map<String, Any?>? = roomProperties[WIDGET] as? MutableMap<String, Any?>
            if (widgetProperties is Map && widgetProperties.isNotEmpty()) {
                //获取widget自定义属性
                val roomWidgetProperties = widgetProperties[widgetId]
                if (roomWidgetProperties is MutableMap<*, *> && roomWidgetProperties.isNotEmpty()) {
                    //获取扩展属性
                    val widgetExtraProperties = roomWidgetProperties[extraKey]
                    if (widgetExtraProperties is MutableMap<*, *> && widgetExtraProperties.isNotEmpty()) {
                        return widgetExtraProperties as MutableMap<String, Any?>
                    } else {
                        Constants.agoraLog.w("$widgetTag->widgetProperties of extra isNullOrEmpty")
                    }
                } else {
                    Constants.agoraLog.w("$widgetTag->widgetProperties of $widgetId isNullOrEmpty")
                }
            } else {
                Constants.agoraLog.w("$widgetTag->room`s widgetProperties isNullOrEmpty")
            }
        } else {
            Constants.agoraLog.e("$widgetTag->roomProperties isNullOrEmpty, please check the timing of the call.")
        }
        // Any missing, empty or non-map level ends here with an empty map.
        return mutableMapOf()
    }

    /**
     * Returns a copy, so later registrations do not change the list; order follows insertion order
     * of the map.
     */
    fun getWidgetConfigs(): List<AgoraWidgetConfig> {
        return registerMap.values.toMutableList()
    }

    /**
     * For the chat widget only, copies the room's muteChat value into config.extraInfo before
     * returning. It writes into the registered config's own map, so the value stays there for
     * later callers. The value must be a Double, so an Int or a missing key skips the update, and
     * so does extraInfo that is not a mutable map.
     */
    fun getWidgetConfig(widgetId: String): AgoraWidgetConfig? {
        val config = registerMap[widgetId]
        //如果是config是聊天的
        if (config != null && config.widgetId == AgoraWidgetDefaultId.Chat.id) {
            //获取房间属性
            val roomProperties = roomManager.internalRoomProperties
            val muteChat = roomProperties?.get("muteChat") as? Double
            muteChat?.let { muteChatValue ->
                val extra = config.extraInfo as? MutableMap<String, Any?>
                extra?.run {
                    this["muteChat"] = muteChatValue
                }
            }
        }
        return config
    }

    // region Active
    fun setWidgetActive(widgetId: String, ownerUserUuid: String?, roomProperties: Map<String, Any?>?, callback: EduContextCallback<Unit>?) {
        // Sends state Active, an optional owner and optional extra properties in one update
        // request. Active observers are not notified by this call; they hear of it from
        // updateWidgetRoomProperties when a changed key ending in state comes back.
        val state = AgoraWidgetActiveState.Active.value
        val reqData = AgoraWidgetRoomPropsUpdateReq(extraProperties = roomProperties?.toMutableMap(), state = state, ownerUserUuid = ownerUserUuid)
        fetchUpdateRoomProperties(widgetId, reqData, callback)
    }

    fun setWidgetInActive(widgetId: String, callback: EduContextCallback<Unit>?) {
        val state = AgoraWidgetActiveState.InActive.value
        // Only the state is set, so the request carries no extra properties or owner.
        val reqData = AgoraWidgetRoomPropsUpdateReq(state = state)
        fetchUpdateRoomProperties(widgetId, reqData, callback)
    }

    /**
     * Reads the state straight from room properties, where numbers are Doubles: 1.0 becomes 1 and
     * is compared with Active.value. A missing widget map or state returns false.
     */
    fun getWidgetActive(widgetId: String): Boolean {
        val roomProperties = eduCore.room()?.roomProperties
        val widget = roomProperties?.get(WIDGET) as? Map<String, Any?>
        val widgetData = widget?.get(widgetId) as? Map<String, Any?>
        val state = (widgetData?.get(stateKey) as? Double)?.toInt()
        return (state == AgoraWidgetActiveState.Active.value)
    }

    /**
     * Creates the set on first use for the widget id.
     */
    fun addWidgetActiveObserver(observer: AgoraWidgetActiveObserver, widgetId: String) {
        val observers = widgetActiveObserversMap[widgetId] ?: mutableSetOf()
        observers.add(observer)
        widgetActiveObserversMap[widgetId] = observers
    }

    /**
     * Leaves a set, possibly empty, under the id even when nothing was registered there.
     */
    fun removeWidgetActiveObserver(observer: AgoraWidgetActiveObserver, widgetId: String) {
        val observers = widgetActiveObserversMap[widgetId] ?: mutableSetOf()
        observers.remove(observer)
        widgetActiveObserversMap[widgetId] = observers
    }

    /**
     * State values other than Active or InActive notify nobody.
     */
    private fun callbackWidgetActiveState(widgetId: String, activeStateValue: Int) {
        val observers = widgetActiveObserversMap[widgetId]
        if (activeStateValue == AgoraWidgetActiveState.Active.value) {
            observers?.forEach {
                it.onWidgetActive(widgetId)
            }
        } else if (activeStateValue == AgoraWidgetActiveState.InActive.value) {
            observers?.forEach {
                it.onWidgetInActive(widgetId)
            }
        }
    }
// endregion

    // region MSG
    fun addWidgetMessageObserver(observer: AgoraWidgetMessageObserver, widgetId: String) {
        // These observers receive what widgets send through onWidgetSendMessage.
        val observers = widgetMsgObserversMap[widgetId] ?: mutableSetOf()
        observers.add(observer)
        widgetMsgObserversMap[widgetId] = observers
    }

    fun removeWidgetMessageObserver(observer: AgoraWidgetMessageObserver, widgetId: String) {
        val observers = widgetMsgObserversMap[widgetId] ?: mutableSetOf()
        observers.remove(observer)
        widgetMsgObserversMap[widgetId] = observers
    }

    /**
     * Delivers only to the first created widget with the id; with no such widget the message is
     * dropped.
     */
    fun sendMessageToWidget(msg: String, widgetId: String) {
        widgets.firstOrNull { it.widgetInfo?.widgetId == widgetId }
                ?.onMessageReceived(msg)
    }
    // endregion

    // region Listener
    fun upsertWidgetRoomProperties(action: Int, properties: Map<String, Any?>, cause: Map<String, Any?>?) {
        //获取cause中的cmd
        val causeCMD = cause?.get("cmd")
        //获取data属性
        val causeData = cause?.get("data")
        //命令10
        if (causeCMD == 10.0 && causeData is MutableMap<*, *>) {
            //组件id
            val widgetId = causeData[AgoraWidgetManager.widgetUuid].toString()
            //透传的属性
            val widgetCause = causeData[AgoraWidgetManager.widgetCause] as? MutableMap<String, Any?>
            // Only events whose cause has cmd 10.0 (a Double) and a data map get here. A missing
            // widgetUuid turns into the string "null", which matches no widget. Actions other than
            // Upsert or Delete are ignored.
            if (action == PropertyChangeType.Upsert.value) {
                updateWidgetRoomProperties(widgetId, properties, widgetCause)
            } else if (action == PropertyChangeType.Delete.value) {
                deleteWidgetRoomProperties(widgetId, properties.keys.toMutableList(), widgetCause)
            }
        }
    }

    /**
     * Hands the widget its current extra map from room properties with the changed extra subkeys,
     * then fires active-state callbacks for any changed state key. Widgets not built by create are
     * never found here.
     */
    private fun updateWidgetRoomProperties(widgetId: String, changedProperties: Map<String, Any?>, cause: Map<String, Any?>?) {
        Constants.agoraLog.i("$widgetTag->updateWidgetRoomProperties: widgetId:$widgetId, changedProperties:${Gson().toJson(changedProperties)}, cause:${Gson().toJson(cause)}")

        val widget = widgets.firstOrNull { it.widgetInfo?.widgetId == widgetId }
        widget?.run {
            val roomProperties = eduCore.room()?.roomProperties
            val widgetProperties = (roomProperties?.get(WIDGET) as? Map<String, Any?>)?.get(widgetId) as? Map<String, Any?>
            Constants.agoraLog.i("$widgetTag->updateWidgetRoomProperties: widgetProperties:${Gson().toJson(widgetProperties)}")
            Constants.agoraLog.i("$widgetTag->updateWidgetRoomProperties: changedKeys:${Gson().toJson(changedProperties.keys)}")
            val extraProperties = widgetProperties?.get(extraKey) as? MutableMap<String, Any?>
            Constants.agoraLog.i("$widgetTag->updateWidgetRoomProperties: extra:${Gson().toJson(extraProperties)}")
            // Without an extra map the extra callback is skipped, but the state handling below
            // still runs.
            extraProperties?.apply {
                // Keeps the text after "extra" plus one dot: "widgets.poll.extra.answer" becomes
                // "answer". Keys without "extra", such as "widgets.poll.state", become empty and
                // are filtered out.
                val extraChangedKeys = changedProperties.keys.map {
                    val index = it.indexOf(extraKey)
                    if (index >= 0) it.substring(index + extraKey.length + dot.length) else ""
                }.filter { it.isNotEmpty() }.toMutableList()
                onWidgetRoomPropertiesUpdated(this, cause, extraChangedKeys)
            }
            // A changed key ending in "state" with a Double value, for example
            // "widgets.poll.state" = 1.0, reports Active through callbackWidgetActiveState.
            changedProperties.keys.forEach {
                if (it.endsWith(stateKey)) {
                    (changedProperties[it] as? Double)?.let { state ->
                        Constants.agoraLog.i("$widgetTag->updateWidgetRoomProperties: widget($widgetId)'s activeState changed to:$state")
                        callbackWidgetActiveState(widgetId, state.toInt())
                    }
                }
            }
        }
    }

    /**
     * Passes the widget's current extra map with the deleted subkeys; unlike the update path, keys
     * are trimmed without filtering out the ones that have no extra segment.
     */
    private fun deleteWidgetRoomProperties(widgetId: String, changedProperties: MutableList<String>, cause: Map<String, Any?>?) {
        val widget = widgets.firstOrNull { it.widgetInfo?.widgetId == widgetId }
        widget?.run {
            val roomProperties = eduCore.room()?.roomProperties
            val widgetProperties = (roomProperties?.get(WIDGET) as? Map<String, Any?>)?.get(widgetId) as? Map<String, Any?>
            val extraProperties = widgetProperties?.get(extraKey) as? MutableMap<String, Any?>
            extraProperties?.apply {
                val extraChangedKeys = changedProperties.map { it.substring(it.indexOf(extraKey) + extraKey.length + dot.length) }.toMutableList()
                onWidgetRoomPropertiesDeleted(this, cause, extraChangedKeys)
            }
        }
    }

    /**
     * Mirrors the room-side routing for user property events from onUserPropertiesUpdated, using
     * the same cmd 10 rule and the widgetUuid and widgetCause fields of the cause data.
     */
    private fun upsertWidgetUserProperties(action: Int, properties: Map<String, Any?>, cause: Map<String, Any?>?) {
        val causeCMD = cause?.get("cmd")
        val causeData = cause?.get("data")
        if (causeCMD == 10.0 && causeData is MutableMap<*, *>) {
            val widgetId = causeData[AgoraWidgetManager.widgetUuid].toString()
            val widgetCause = causeData[AgoraWidgetManager.widgetCause] as? MutableMap<String, Any?>
            if (action == PropertyChangeType.Upsert.value) {
                updateWidgetUserProperties(widgetId, properties, widgetCause)
            } else if (action == PropertyChangeType.Delete.value) {
                deleteWidgetUserProperties(widgetId, properties.keys.toMutableList(), widgetCause)
            }
        }
    }

    private fun updateWidgetUserProperties(widgetId: String, changedProperties: Map<String, Any?>, cause: Map<String, Any?>?) {
        val widget = widgets.firstOrNull { it.widgetInfo?.widgetId == widgetId }
        widget?.run {
            // Returns from the whole method when there is no local user, so no callback fires.
            val userUuid = eduCore.localUser()?.userInfo?.userUuid ?: return
            // The map given to the widget is the local user's per-widget properties as held by
            // userManager.
            val widgetProperties = userManager.getUserWidgetProperties(userUuid)[widgetId] as? MutableMap<String, Any?>
            widgetProperties?.apply {
                // Keeps the text after the last occurrence of the widget id plus one dot:
                // "widgets.poll.vote" with id poll becomes "vote".
                val changedKeys = changedProperties.keys.map { it.substring(it.lastIndexOf(widgetId) + widgetId.length + dot.length) }
                onWidgetUserPropertiesUpdated(this, cause, changedKeys.toMutableList())
            }
        }
    }

    private fun deleteWidgetUserProperties(widgetId: String, changedProperties: MutableList<String>, cause: Map<String, Any?>?) {
        val widget = widgets.firstOrNull { it.widgetInfo?.widgetId == widgetId }
        widget?.run {
            val userUuid = eduCore.localUser()?.userInfo?.userUuid ?: return
            val widgetProperties = userManager.getUserWidgetProperties(userUuid)[widgetId] as? MutableMap<String, Any?>
            widgetProperties?.apply {
                // Same trimming as the update path, but from the first occurrence of the widget
                // id.
                val changedKeys = changedProperties.map { it.substring(it.indexOf(widgetId) + widgetId.length + dot.length) }
                onWidgetUserPropertiesDeleted(this, cause, changedKeys.toMutableList())
            }
        }
    }

    /**
     * Converts the context user into widget user info, with the role reduced to its int value, and
     * pushes it to every created widget.
     */
    fun updateLocalUserInfo(info: AgoraEduContextUserInfo) {
        for (widget in widgets) {
            widget.onLocalUserInfoUpdated(
                    AgoraWidgetUserInfo(
                            info.userUuid,
                            info.userName,
                            info.role.value
                    )
            )
        }
    }

    /**
     * Pushes the room identity, with the type reduced to its int value, to every created widget.
     */
    fun updateRoomInfo(info: EduContextRoomInfo) {
        for (widget in widgets) {
            widget.onRoomInfoUpdated(
                    AgoraWidgetRoomInfo(
                            info.roomUuid,
                            info.roomName,
                            info.roomType.value
                    )
            )
        }
    }

    /**
     * Stops user events first so none reach widgets while they are being released.
     */
    fun release() {
        userDataProvider?.removeListeners(this)
        for (widget in widgets) {
            widget.release()
        }
    }

    /**
     * Super runs first, then every widget gets the updated user info.
     */
    override fun onUserUpdated(userInfo: AgoraEduContextUserInfo, operator: AgoraEduContextUserInfo?) {
        super.onUserUpdated(userInfo, operator)
        updateLocalUserInfo(userInfo)
    }

    /**
     * Super runs first; routing to widgets then depends on the cmd 10 check in
     * upsertWidgetUserProperties.
     */
    override fun onUserPropertiesUpdated(changedProperties: MutableMap<String, Any?>, userInfo: AgoraEduContextUserInfo, action: Int, type: Int, json: String,
                                         cause: MutableMap<String, Any?>?, operator: AgoraEduContextUserInfo?) {
        super.onUserPropertiesUpdated(changedProperties, userInfo, action, type,
                json, cause, operator)
        upsertWidgetUserProperties(action, changedProperties, cause)
    }
    // endregion

    // region 接口回调
    /**
     * 组件向课堂发送自定义属性（通过该接口将数据发送给“房间”，后续这些数据被其他组件接收到）
     * properties为属性集合
     * cause为透传的数据
     */
    override fun onWidgetUpdateRoomProperties(widget: AgoraBaseWidget, properties: Map<String, Any?>, cause: Map<String, Any?>, contextCallback: EduContextCallback<Unit>?) {
        // A widget without widgetInfo returns here and its callback is never invoked.
        val widgetId = widget.widgetInfo?.widgetId ?: return
        // Sends extra properties with the pass-through cause; no state is set, so active observers
        // are not touched by this request.
        fetchUpdateRoomProperties(widgetId, AgoraWidgetRoomPropsUpdateReq(extraProperties = properties, cause = cause), contextCallback)
    }

    /**
     * 组件向课堂发送删除自定义属性的请求
     */
    override fun onWidgetDeleteRoomProperties(widget: AgoraBaseWidget, keys: List<String>, cause: Map<String, Any?>, contextCallback: EduContextCallback<Unit>?) {
        // As with updates, a widget without widgetInfo gets no callback.
        val widgetId = widget.widgetInfo?.widgetId ?: return
        val reqData = AgoraWidgetRoomPropExtraDelReq(keys, cause)

        widgetService.deleteRoomProperties(
                eduCore.config.appId,
                eduCore.config.roomUuid,
                widgetId,
                reqData
        ).enqueue(RetrofitManager.Callback(0, object : ThrowableCallback<ResponseBody<String>> {
            // Success needs a non-null data field; a null body or data reports error -1 "response
            // is null".
            override fun onSuccess(res: ResponseBody<String>?) {
                if (res?.data != null) {
                    contextCallback?.onSuccess(Unit)
                } else {
                    contextCallback?.onFailure(EduContextError(-1, "response is null"))
                }
            }

            // A BusinessException keeps the server's code, other failures with a non-empty message
            // use -1, and a null or message-less throwable gets the default error.
            override fun onFailure(t: Throwable?) {
                if (t is BusinessException) {
                    contextCallback?.onFailure(EduContextError(t.code, t.message
                            ?: Gson().toJson(t)))
                } else {
                    contextCallback?.onFailure(
                            t?.message?.takeIf { it.isNotEmpty() }?.run {
                                EduContextError(-1, t.message.toString())
                            } ?: EduContextErrors.defaultError
                    )
                }
            }
        }))
    }


    /**
     * 组件向课堂发送更新用户属性的请求
     */
    override fun onWidgetUpdateUserProperties(widget: AgoraBaseWidget, properties: Map<String, Any?>, cause: Map<String, Any?>, contextCallback: EduContextCallback<Unit>?) {
        // The user uuid comes from the widget info snapshot taken at creation, not from the
        // current local user.
        val widgetInfo = widget.widgetInfo ?: return
        val reqData = AgoraWidgetUserPropsUpdateReq(properties, cause)

        widgetService.updateUserProperties(
                eduCore.config.appId,
                eduCore.config.roomUuid,
                widgetInfo.localUserInfo.userUuid,
                widgetInfo.widgetId,
                reqData
        ).enqueue(RetrofitManager.Callback(0, object : ThrowableCallback<ResponseBody<String>> {
            // Same success rule as the room requests: non-null data or error -1.
            override fun onSuccess(res: ResponseBody<String>?) {
                if (res?.data != null) {
                    contextCallback?.onSuccess(Unit)
                } else {
                    contextCallback?.onFailure(EduContextError(-1, "response is null"))
                }
            }

            // Same error mapping as the room requests.
            override fun onFailure(t: Throwable?) {
                if (t is BusinessException) {
                    contextCallback?.onFailure(EduContextError(t.code, t.message
                            ?: Gson().toJson(t)))
                } else {
                    contextCallback?.onFailure(
                            t?.message?.takeIf { it.isNotEmpty() }?.run {
                                EduContextError(-1, t.message.toString())
                            } ?: EduContextErrors.defaultError
                    )
                }
            }
        }))
    }

    /**
     * 组件通知课堂删除用户属性请求
     */
    override fun onWidgetDeleteUserProperties(widget: AgoraBaseWidget, keys: List<String>, cause: Map<String, Any?>, contextCallback: EduContextCallback<Unit>?) {
        // Uses the user uuid and widget id from the creation-time widget info, and returns without
        // a callback when there is none.
        val widgetInfo = widget.widgetInfo ?: return
        val reqData = AgoraWidgetUserPropsDelReq(keys, cause)

        widgetService.deleteUserProperties(
                eduCore.config.appId,
                eduCore.config.roomUuid,
                widgetInfo.localUserInfo.userUuid,
                widgetInfo.widgetId,
                reqData
        ).enqueue(RetrofitManager.Callback(0, object : ThrowableCallback<ResponseBody<String>> {
            // Non-null data is success; anything else is error -1.
            override fun onSuccess(res: ResponseBody<String>?) {
                if (res?.data != null) {
                    contextCallback?.onSuccess(Unit)
                } else {
                    contextCallback?.onFailure(EduContextError(-1, "response is null"))
                }
            }

            // Error mapping matches the other widget requests.
            override fun onFailure(t: Throwable?) {
                if (t is BusinessException) {
                    contextCallback?.onFailure(EduContextError(t.code, t.message
                            ?: Gson().toJson(t)))
                } else {
                    contextCallback?.onFailure(
                            t?.message?.takeIf { it.isNotEmpty() }?.run {
                                EduContextError(-1, t.message.toString())
                            } ?: EduContextErrors.defaultError
                    )
                }
            }
        }))
    }

    /**
     * Shared by setWidgetActive, setWidgetInActive and onWidgetUpdateRoomProperties; the request
     * body decides whether state, owner, extra properties or cause are sent.
     */
    private fun fetchUpdateRoomProperties(widgetId: String, reqData: AgoraWidgetRoomPropsUpdateReq,
                                          contextCallback: EduContextCallback<Unit>?) {
        widgetService.updateRoomProperties(
                eduCore.config.appId,
                eduCore.config.roomUuid,
                widgetId,
                reqData
        ).enqueue(RetrofitManager.Callback(0, object : ThrowableCallback<ResponseBody<String>> {
            // Success requires non-null data in the response body.
            override fun onSuccess(res: ResponseBody<String>?) {
                if (res?.data != null) {
                    contextCallback?.onSuccess(Unit)
                } else {
                    contextCallback?.onFailure(EduContextError(-1, "response is null"))
                }
            }

            // BusinessException codes pass through; other failures fall back to -1 or the default
            // error.
            override fun onFailure(t: Throwable?) {
                if (t is BusinessException) {
                    contextCallback?.onFailure(EduContextError(t.code, t.message
                            ?: Gson().toJson(t)))
                } else {
                    contextCallback?.onFailure(
                            t?.message?.takeIf { it.isNotEmpty() }?.run {
                                EduContextError(-1, t.message.toString())
                            } ?: EduContextErrors.defaultError
                    )
                }
            }
        }))
    }

    /**
     * 组件向课堂发送消息
     */
    override fun onWidgetSendMessage(widget: AgoraBaseWidget, msg: String) {
        // A widget without widgetInfo finds no observers, since observers are only ever stored
        // under non-null ids.
        val observers = widgetMsgObserversMap[widget.widgetInfo?.widgetId]
        observers?.forEach {
            it.onMessageReceived(msg, widget.widgetInfo!!.widgetId)
        }
    }
    // endregion
}
