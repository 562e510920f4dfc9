package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * One disk of a device's "hd_info" or "sd_info" list, keyed by the disk's name. The code reads
 * the lists (their sizes, and hands them on) but no field of an entry.
 */
class HardDiskInfo
