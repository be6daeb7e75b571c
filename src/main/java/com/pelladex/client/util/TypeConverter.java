package com.pelladex.client.util;

import com.pelladex.sdk.model.NodeType;

public class TypeConverter {

  /**
   * Returns 1, 2 or 3. A null nodeType throws NullPointerException from the switch.
   */
  public static int fromNodeType(NodeType nodeType) {

    int type;
    switch (nodeType) {
      case ROOM:
        type = 1;
        break;
      case FOLDER:
        type = 2;
        break;
      case FILE:
        type = 3;
        break;
      default:
        throw new IllegalArgumentException("Unknown node type!");
    }

    return type;
  }

}
