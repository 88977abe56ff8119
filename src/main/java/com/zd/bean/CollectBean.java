package com.zd.bean;

/**
 * Collection record of the activities (acData/collectData, acData/unShowCollectData), saved and
 * read with libGDX Json. No field of it is read or written in the tree.
 */
public class CollectBean {
}
