/*
 * Response holding park configs keyed by name under "ptz"; the map is nullable, so a reply without
 * that key still parses.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class RespGetPartConfig(val ptz: Map<String, RawParkConfigBean>?)
