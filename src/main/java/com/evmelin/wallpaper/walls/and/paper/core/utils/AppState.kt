/*
 * Holds app-wide UI state in one process-wide object: grid layout, current and previous tab, page
 * number, theme, a favourites count and the visibility of several dialogs. Each value lives in a
 * private MutableStateFlow and is exposed as a read-only StateFlow, so only the setters below can
 * change it. The initial values are the default column count, POPULAR for both tabs, page 0, dark
 * theme, zero favourites and every dialog hidden.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object AppState {
    private val _gridColumns = MutableStateFlow(Constants.COLUMN_COUNT_BY_DEFAULT)
    val gridColumns: StateFlow<TableType> = _gridColumns

    private val _tabName = MutableStateFlow(TabType.POPULAR)
    val tabName: StateFlow<TabType> = _tabName

    private val _fromScreen = MutableStateFlow(TabType.POPULAR)
    val fromScreen: StateFlow<TabType> = _fromScreen

    private val _pageCount = MutableStateFlow(0)
    val pageCount: StateFlow<Int> = _pageCount

    private val _isDarkTheme = MutableStateFlow(true)
    val isDarkTheme: StateFlow<Boolean> = _isDarkTheme

    private val _showRatingDialog = MutableStateFlow(false)
    val showRatingDialog: StateFlow<Boolean> = _showRatingDialog

    private val _showTimerDialog = MutableStateFlow(false)
    val showTimerDialog: StateFlow<Boolean> = _showTimerDialog

    private val _showExitDialog = MutableStateFlow(false)
    val showExitDialog: StateFlow<Boolean> = _showExitDialog

    private val _favWallpaperCount = MutableStateFlow(0)
    val favWallpaperCount: StateFlow<Int> = _favWallpaperCount

    private val _showLoadingAdDialog = MutableStateFlow(false)
    val showLoadingAdDialog: StateFlow<Boolean> = _showLoadingAdDialog

    private val _showSettingWallpaperDialog = MutableStateFlow(false)
    val showSettingWallpaperDialog: StateFlow<Boolean> = _showSettingWallpaperDialog

    /**
     * Each setter replaces the value directly; StateFlow ignores a value equal to the current one,
     * so collectors are not notified again for repeated writes.
     */
    fun updateGridColumns(newType: TableType) {
        _gridColumns.value = newType
    }

    fun updateTabType(name: TabType) {
        _tabName.value = name
    }

    fun updateFromScreen(type: TabType) {
        _fromScreen.value = type
    }

    /**
     * No range check is made; any Int, including a negative one, is stored as given.
     */
    fun updatePage(page: Int) {
        _pageCount.value = page
    }

    fun updateTheme(isDark: Boolean) {
        _isDarkTheme.value = isDark
    }

    fun toggleRatingDialog(show: Boolean) {
        _showRatingDialog.value = show
    }

    fun toggleTimerDialog(show: Boolean) {
        _showTimerDialog.value = show
    }

    fun toggleExitDialog(show: Boolean) {
        _showExitDialog.value = show
    }

    /**
     * Stores the count as given rather than adding to it, so callers pass the full total.
     */
    fun setFavValue(count: Int) {
        _favWallpaperCount.value = count
    }

    fun toggleLoadingAdDialog(show: Boolean) {
        _showLoadingAdDialog.value = show
    }

    fun toggleSettingWallpaperDialog(show: Boolean) {
        _showSettingWallpaperDialog.value = show
    }
}
