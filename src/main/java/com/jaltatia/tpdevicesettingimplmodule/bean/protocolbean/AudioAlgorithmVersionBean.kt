/*
 * Pairs two optional integers, algorithmVersion and deepLearningModel, both null unless given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AudioAlgorithmVersionBean(val algorithmVersion: Int? = null,
                                     val deepLearningModel: Int? = null)
