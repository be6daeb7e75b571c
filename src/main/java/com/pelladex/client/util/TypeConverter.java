/*
 * Maps an SDK NodeType to the matching int constant in PelladexConstants.NodeTypes for rooms,
 * folders and files.
 */
package com.pelladex.client.util;

import com.pelladex.client.PelladexConstants;
import com.pelladex.sdk.model.NodeType;

public class TypeConverter {

  public static int fromNodeType(NodeType nodeType) {

    int type;
    // A null nodeType throws NullPointerException at this switch; any enum value other than the
    // three handled throws IllegalArgumentException.
    switch (nodeType) {
      case ROOM:
        type = PelladexConstants.NodeTypes.ROOM;
        break;
      case FOLDER:
        type = PelladexConstants.NodeTypes.FOLDER;
        break;
      case FILE:
        type = PelladexConstants.NodeTypes.FILE;
        break;
      default:
        throw new IllegalArgumentException("Unknown node type!");
    }

    return type;
  }

}
