/*
 * Lists four server environments, each pairing a label with three lists of base URLs: app pages,
 * API endpoints and resource locations. In every case the label equals the constant's own
 * identifier. Resource entries end with a slash, API entries end in /api without one, and app
 * entries are bare origins, some of them with a port.
 */
package app.bridge;

public enum ServerEnvironment {

    /**
     * Development offers the most choices. It has fifteen app origins, including plain-HTTP
     * entries on private addresses, five API endpoints and seven resource locations, two of which
     * also appear under staging.
     */
    development("development", new String[]{
            "https://dev-canvas-client-01.pj.devstudio.example",
            "https://dev-canvas-client-02.pj.devstudio.example",
            "https://dev-canvas-client-03.pj.devstudio.example",
            "https://dev-canvas-client-04.pj.devstudio.example",
            "https://dev-canvas-client-05.pj.devstudio.example",
            "https://dev-canvas-client-06.pj.devstudio.example",
            "https://dev-canvas-client-07.pj.devstudio.example",
            "https://dev-canvas-client-08.pj.devstudio.example",
            "https://dev-canvas-client-09.pj.devstudio.example",
            "https://dev-canvas-client-10.pj.devstudio.example",
            "https://dev-canvas-client-02.pj.devstudio.example:4343",
            "http://10.21.8.3:8080",
            "http://10.21.11.142:8080",
            "http://10.21.11.142:8081",
            "http://10.21.11.148:8080"
    }, new String[]{
            "https://dev-canvas-game-01.pj.devstudio.example/api",
            "https://dev-canvas-game-02.pj.devstudio.example/api",
            "https://dev-canvas-game-03.pj.devstudio.example/api",
            "https://dev-canvas-game-04.pj.devstudio.example/api",
            "https://dev-canvas-game-05.pj.devstudio.example/api"
    }, new String[]{
            "https://dev-canvas-resource-01.pj.devstudio.example/assets/",
            "https://dev-canvas-resource-02.pj.devstudio.example/assets/",
            "https://dev-canvas-resource-03.pj.devstudio.example/assets/",
            "https://dev-canvas-resource-04.pj.devstudio.example/assets/",
            "https://dev-canvas-resource-05.pj.devstudio.example/assets/",
            "https://stg-canvas-resource-red.pj.devstudio.example/assets/",
            "https://stg-canvas-resource-jst.pj.devstudio.example/assets/"
    }),

    /**
     * Staging has one app origin and one API endpoint on that same host, plus five resource
     * locations.
     */
    staging("staging", new String[]{
            "https://stg-canvas-ap-01.pj.devstudio.example"
    }, new String[]{
            "https://stg-canvas-ap-01.pj.devstudio.example/api"
    }, new String[]{
            "https://stg-canvas-resource-01.gametitle.example/assets/",
            "https://stg-canvas-origin-01.gametitle.example/assets/",
            "https://stg-canvas-resource-01.pj.devstudio.example/assets/",
            "https://stg-canvas-resource-red.pj.devstudio.example/assets/",
            "https://stg-canvas-resource-jst.pj.devstudio.example/assets/"
    }),

    /**
     * Review and production each have exactly one entry per list. The API endpoint sits under the
     * app origin, and resources share one host that differs only in its path.
     */
    review("review", new String[]{
            "https://rev-ap-01.gametitle.example"
    }, new String[]{
            "https://rev-ap-01.gametitle.example/api"
    }, new String[]{
            "https://prod-resource-01.gametitle.example/rev/"
    }),

    production("production", new String[]{
            "https://prod-ap-01.gametitle.example"
    }, new String[]{
            "https://prod-ap-01.gametitle.example/api"
    }, new String[]{
            "https://prod-resource-01.gametitle.example/prod/"
    });

    public final String name;

    public final String[] appUrls;

    public final String[] apiUrls;

    public final String[] resourceUrls;

    /**
     * The arrays are kept as passed, so readers see elements in exactly the literal order above.
     */
    ServerEnvironment(String name, String[] appUrls, String[] apiUrls, String[] resourceUrls) {
        this.name = name;
        this.appUrls = appUrls;
        this.apiUrls = apiUrls;
        this.resourceUrls = resourceUrls;
    }
}
