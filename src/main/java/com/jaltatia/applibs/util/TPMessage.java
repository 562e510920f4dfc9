package com.jaltatia.applibs.util;

/**
 * A message between the app and the native engines: an id, a sequence number, three parameters
 * and a data array.
 */
public interface TPMessage {
    int getID();

    int getParam0();

    int getParam1();

    long getParamL();

    int getSeqNum();

    TPMessage setID(int id);

    TPMessage setParam0(int param0);

    TPMessage setParam1(int param1);

    TPMessage setParamL(long paramL);

    TPMessage setSeqNum(int seqNum);

    int getDataLength();

    TPMessage setDataLength(int dataLength);

    TPByteArray array();

    TPMessage copyFrom(TPMessage msg);
}
