package com.ixvotec.internalpush;

/**
 * AppContextHolder under the name FamilyPopupManager uses.
 */
public class ContextHolder extends AppContextHolder {
}
