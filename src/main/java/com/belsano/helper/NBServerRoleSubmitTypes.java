/*
 * The point at which role data is reported; NB sends the constant's name as type.
 */
package com.belsano.helper;

/**
 * 角色数据的提交时机
 */
public enum NBServerRoleSubmitTypes {
    CREATE_ROLE, ENTER_GAME, LEVEL_UP
}
