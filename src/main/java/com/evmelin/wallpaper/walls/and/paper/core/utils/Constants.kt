package com.evmelin.wallpaper.walls.and.paper.core.utils

/** How the wallpaper grid is laid out. */
enum class TableType { GRID }

enum class TabType { POPULAR }

object Constants {
    val COLUMN_COUNT_BY_DEFAULT = TableType.GRID
}
