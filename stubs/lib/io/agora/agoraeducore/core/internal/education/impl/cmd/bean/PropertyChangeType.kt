/*
 * Stand-in for a type of Agora's classroom SDK (see AgoraEduSDK): how a property changed.
 */
package io.agora.agoraeducore.core.internal.education.impl.cmd.bean

enum class PropertyChangeType(val value: Int) { Upsert(1), Delete(2) }
