/*
 * Holds the engine, whose config supplies the proxy for each connection, and a list of wanted mesh
 * names that containsMeshes checks batches against. meshHandler is assigned from outside and
 * receives data through the MeshHandler callbacks.
 */
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.HttpUtils;
import com.sydedex.mapapi.core.NetworkException;
import com.sydedex.mapapi.core.ServerConfig;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 矢量网格的下载入口，供 TileDownloader 使用：打开网格请求的连接，判断一批网格是否仍然需要，
 * 并把收到的数据交给 meshHandler。
 */
final class MeshLoader {

    interface MeshHandler {
        void onData(byte[] data, int offset, int length);

        void onMesh(String name, int type);
    }

    MapBootstrap map;
    MeshHandler meshHandler;
    /**
     * A raw list compared through equals by containsAll, so an empty batch always counts as
     * wanted.
     */
    private final ArrayList wanted = new ArrayList();

    MeshLoader(MapBootstrap map) {
        this.map = map;
    }

    /**
     * 这批网格都仍在需要的列表中时为 true。
     */
    final boolean containsMeshes(ArrayList meshes) {
        return wanted.containsAll(meshes);
    }

    /**
     * query 形如 &amp;cp=1&amp;mesh=a;b，接在服务器的 /mesh 地址后；连接失败返回 null。
     */
    final HttpURLConnection openConnection(String query) {
        try {
            // The proxy is read from the engine's config on every call, so a changed proxy applies
            // to the next request.
            return HttpUtils.openConnection(ServerConfig.getInstance().getServerUrl() + "/mesh?" + query,
                    map.config.getProxy());
        } catch (NetworkException e) {
            return null;
        }
    }
}
