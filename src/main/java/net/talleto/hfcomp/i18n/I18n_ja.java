/*
 * Supplies the Japanese texts for the application's messages as a ListResourceBundle, which
 * ResourceBundle lookup finds for a Japanese locale under the bundle's base name.
 */
package net.talleto.hfcomp.i18n;

import java.util.ListResourceBundle;

/**
 * Public, with the implicit no-argument constructor, so ResourceBundle can create it by class
 * name.
 */
public class I18n_ja extends ListResourceBundle {
    /**
     * Each row pairs a key with its text. Keys must match the requested ones exactly, spellings
     * included, and a key absent here falls back to the parent bundle.
     */
    static final Object[][] entries = {
        { "Error-Loading" , "画像ファイルを開く上での問題" },
        { "Error-j3D" , "Java 3D がインストールされてないようです。 ドキュメンテーションを調べてください。" },
        { "Status-Ready" , "準備" },
        { "Status-Packing" , "区分中" },
        { "Status-Export" , "エクスポート" },
        { "Status-Dictionary" , "辞書構築" },
        { "Status-ActualyExported" , "エクスポートしちゃった♪ " },
        
        { "LoadGUI-Title" , "読み込む" },
        { "LoadGUI-OpenButton" , "開く" },
        { "LoadGUI-ImageSize" , "画像の大きさ : " },
        { "LoadGUI-HScale" , "水平方向の倍率: " },
        { "LoadGUI-VScale" , "垂直方向の倍率: " },
        { "LoadGUI-ErrorFrame-Title" , "エラー: " },
        { "LoadGUI-ErrorFrame-Text" , "エラー ハイトフィールドを開く。" },
        
        { "ExportGUI-Title" , "エクスポート" },
        { "ExportGUI-NumObjects" , "オブジェクト数: " },
        { "ExportGUI-FileSize" , "近似のファイル・サイズ: " },
        { "ExportGUI-ExportButton" , "エクスポート！" },
        { "Gradient-Title" , "傾斜フィルター:" },
        
        { "PackGUI-Title" , "区分" },
        { "PackGUI-BlockSize" , "ブロックの大きさ: " },
        { "PackGUI-NumBlocks" , "ブロック数: " },
        { "PackGUI-Tolerence" , "しきい値: " },
        { "PackGUI-PackButton" , "スタート" },
        { "PackGUI-DictSize" , "辞書の大きさ: " },
        { "PackGUI-UniqueEntries" , " 実際のブロック数: " },
        { "PackGUI-TrivialPacking" , "基礎的区分" },
        { "MaskGUI-WrongMaskSize" , "見込みマスクの大きさがハイトフィールドの大きさと違います。" },
        { "MaskGUI-Label" , "見込みマスク" },
        { "MaskGUI-Button" , "開く" },
        
        { "CoverRate-AreaCoverage" , "地面への適用範囲: " },
        { "LeafHeight-Label" , "葉の高さ: " },
        { "CrossedTriangles-Name" , "交差した三角形" },
        { "CrossedTriangles-notEnoughObjects" , "知覚可能な出力を得るに十分な葉がないかもしれません。" },
        { "CrossedTriangles-notEnoughObjectsTitle" , "エクスポート\u3000警告" },
        
        { "MakeBlade-Name" , "曲がった葉" },
        { "MakeBlade-StartAngle" , "根元の角度範囲: " },
        { "MakeBlade-EndAngle" , "葉先の角度範囲: " },
        { "MakeBlade-Tightness" , "緊張度: " },
        { "MakeBlade-Resolution" , "解像度: " }
    };
    
    /**
     * Returns the shared array itself; ListResourceBundle reads it once into its own lookup table
     * on first use, so later changes to entries are not seen.
     */
    public Object[][] getContents() {
        return entries;
    }
}
